package com.elronor.ui;

/**
 * Each implementation reads the character stored in its owning FlyWeightValidator.
 */
public interface FlyWeightValidator$ValidInterface
{
	boolean validate();
}
