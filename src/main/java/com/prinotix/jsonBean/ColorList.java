package com.prinotix.jsonBean;

import java.util.List;

/**
 * The form of assets colors.json: {"data": [{"name": ..., "colors": [[r, g, b], ...]}, ...]}.
 */
public class ColorList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<List<Integer>> colors;

        public String getName() {
            return name;
        }

        public List<List<Integer>> getColors() {
            return colors;
        }
    }
}
