/*
 * Holds an int code and a list forming a three-level tree: each DataBean holds a list of
 * ChildrenBeanX, and each ChildrenBeanX holds a list of ChildrenBean. Every node carries an int id
 * and a pickerViewText string, and the lower two levels also carry a name. The classes only store
 * values through getters and setters, so nothing here fills, orders or checks the lists.
 */
package com.elnenor.beautymall.bean.placeorder;

import java.util.List;

public class ProvienceCity {
    private List<DataBean> data;
    private int code;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Top level of the tree. Unlike the levels below, it has no name field, so pickerViewText is
     * its only text.
     */
    public static class DataBean {
        /**
         * Null until set, since no level ever creates an empty list; walking the tree needs a null
         * check at each level.
         */
        private List<DataBean.ChildrenBeanX> children;
        private int id;
        private String pickerViewText;

        public List<DataBean.ChildrenBeanX> getChildren() {
            return children;
        }

        public void setChildren(List<DataBean.ChildrenBeanX> children) {
            this.children = children;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPickerViewText() {
            return pickerViewText;
        }

        public void setPickerViewText(String pickerViewText) {
            this.pickerViewText = pickerViewText;
        }

        /**
         * Second level. name and pickerViewText are separate fields, and nothing here keeps them
         * equal.
         */
        public static class ChildrenBeanX {
            private String name;
            private List<ChildrenBean> children;
            private int id;
            private String pickerViewText;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPickerViewText() {
                return pickerViewText;
            }

            public void setPickerViewText(String pickerViewText) {
                this.pickerViewText = pickerViewText;
            }

            /**
             * Leaf level. It has no children list, so the tree always stops three levels down.
             */
            public static class ChildrenBean {
                private String name;
                private int id;
                private String pickerViewText;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getPickerViewText() {
                    return pickerViewText;
                }

                public void setPickerViewText(String pickerViewText) {
                    this.pickerViewText = pickerViewText;
                }
            }
        }
    }
}
