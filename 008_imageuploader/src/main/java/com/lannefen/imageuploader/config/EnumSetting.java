package com.lannefen.imageuploader.config;

/**
 * Configuration choice among the constants of the default's enum. Names match in any case;
 * unknown text, null included, reverts to the default.
 */
public final class EnumSetting {
    private final Enum defaultValue;
    private Enum value;

    public EnumSetting(Enum defaultValue) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public final void setValue(String text) {
        this.value = parse(text, this.defaultValue);
    }

    public final void setValue(Enum value) {
        this.value = value;
    }

    public final Enum getValue() {
        return this.value;
    }

    /**
     * Returns the constant of fallback's enum named by text, or fallback itself when no constant
     * has that name.
     */
    public static Enum parse(String text, Enum fallback) {
        if(text != null) {
            Object[] constants = fallback.getDeclaringClass().getEnumConstants();
            for(int i = 0; i < constants.length; i++)
                if(((Enum) constants[i]).name().equalsIgnoreCase(text.trim()))
                    return (Enum) constants[i];
        }
        return fallback;
    }
}
