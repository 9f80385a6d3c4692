/*
 * Defines three directions as plain enum constants: left, right and none.
 */
package com.altator.sweedan_trainers.enums;

public enum Direction {
    LEFT, RIGHT, NONE,
}
