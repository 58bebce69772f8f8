/*
 * Adds nothing to FileParam; it is a separate type with the same fields and behaviour.
 */
package com.ixrilia.view;

import com.ixrilia.model.FileParam;

public class PostImage extends FileParam {
}
