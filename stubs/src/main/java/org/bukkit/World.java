// Stand-in for Paper's World: a name; the stand-in Server keeps one object per name.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
