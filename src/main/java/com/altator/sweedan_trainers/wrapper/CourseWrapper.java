/*
 * Class with no state; its only member overrides toString to return a fixed string.
 */
package com.altator.sweedan_trainers.wrapper;

public class CourseWrapper {

    @Override
    public String toString() {
        return "2222";
    }
}
