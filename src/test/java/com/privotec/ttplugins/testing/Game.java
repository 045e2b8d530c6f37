package com.privotec.ttplugins.testing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The test game whose assets (src/test/games/NAME) a GameRunner test class runs with. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Game {
    /**
     * The folder name under src/test/games, also used for the resource package under target/games.
     */
    String value();
}
