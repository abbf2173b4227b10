package com.velvavo.bailiwick;

/**
 * Trigger file to signal to DataBinding compiler that the rest of the
 * classes need to be generated so classes can be compiled.
 */
public class DataBindingTriggerClass {
}
