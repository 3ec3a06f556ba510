/*
 * Fixed set of build system kinds, including two escrow-related constants.
 */
package org.allalor.octopus.components.registry.api.enums;

public enum BuildSystemType {
    GRADLE,
    MAVEN,
    WHISKEY,
    PROVIDED,
    ESCROW_NOT_SUPPORTED,
    ESCROW_PROVIDED_MANUALLY,
    BS2_0,

}
