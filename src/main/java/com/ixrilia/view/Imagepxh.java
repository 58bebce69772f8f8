package com.ixrilia.view;

import com.ixrilia.model.FileParam;

public class Imagepxh extends FileParam {
}
