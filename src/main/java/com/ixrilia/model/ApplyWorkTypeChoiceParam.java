package com.ixrilia.model;

/**
 * Adds nothing to ChoseItem; it carries only the inherited id and name.
 */
public class ApplyWorkTypeChoiceParam extends ChoseItem {
}
