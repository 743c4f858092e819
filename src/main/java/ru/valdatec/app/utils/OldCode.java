/*
 * Declares an empty class with no fields or methods.
 */
package ru.valdatec.app.utils;

public class OldCode {
}
