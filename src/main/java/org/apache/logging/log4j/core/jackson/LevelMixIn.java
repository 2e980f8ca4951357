package org.apache.logging.log4j.core.jackson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import org.apache.logging.log4j.Level;

/**
 * Mix-in annotations for {@link Level}.
 */
@JsonIgnoreProperties({ "name", "declaringClass", "standardLevel" })
abstract class LevelMixIn {

    /**
     * Tells Jackson which field to use for serialization.
     *
     * @return level name
     */
    @JsonValue
    public abstract String name();

    /**
     * Level lookup by name; always returns null.
     *
     * @param name level name
     * @return null
     */
    public static Level getLevel(final String name) {
        // No lookup happens here; callers get null for every name, including valid ones like
        // "INFO".
        return null;
    }

}
