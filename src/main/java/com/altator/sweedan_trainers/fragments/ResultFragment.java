/*
 * A subclass that adds nothing, so it behaves exactly like ResultFragmentNew.
 */
package com.altator.sweedan_trainers.fragments;

public class ResultFragment extends ResultFragmentNew {
}
