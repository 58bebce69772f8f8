package com.ixrilia.model;

/**
 * Adds nothing to ChoseItem; it carries only the inherited id and name.
 */
public class ApplySalaryChoiceParam extends ChoseItem {
}
