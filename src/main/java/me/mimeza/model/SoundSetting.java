/*
 * Immutable sound configuration; disabled() gives an off setting using the click sound at volume
 * and pitch 1.
 */
package me.mimeza.model;

import org.bukkit.Sound;

public record SoundSetting(boolean enabled, Sound sound, float volume, float pitch) {

    public static SoundSetting disabled() {
        return new SoundSetting(false, Sound.UI_BUTTON_CLICK, 1.0F, 1.0F);
    }

}
