package com.bytedance;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method for the build's code protection step. It only tags the method and changes
 * nothing at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface JProtect {
}
