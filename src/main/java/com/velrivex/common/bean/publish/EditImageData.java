package com.velrivex.common.bean.publish;

import com.velrivex.common.bean.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures being edited before publishing.
 */
public class EditImageData extends BaseInfo {
    public ArrayList<EditImageInfo> infos;
}
