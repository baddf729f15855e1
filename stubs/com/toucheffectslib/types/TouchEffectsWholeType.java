// Stand-in for the touch-effects library's effect types: names only, no effect is drawn; not
// the library's code.
package com.toucheffectslib.types;

/** Click effect kinds. */
public enum TouchEffectsWholeType {
    RIPPLE
}
