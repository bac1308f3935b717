package com.elnenor.videologlibs.config;

/*
 * 脸型
 */
public enum StatConfig$FaceType {
    /**
     * GetValue returns the label text; note that FACE_SLIM is labelled as the long-face option.
     */
    FACE_NATURAL("自然脸"),
    FACE_CIRCLE("圆脸专属"),
    FACE_SLIM("长脸专属"),
    FACE_HEART("心形脸专属"),
    FACE_RHOMBUS("菱形脸专属"),
    FACE_SQUARE("方脸专属");

    private String m_value;

    StatConfig$FaceType(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
