/*
 * Mirrors the JSON of the ad settings so it can be parsed into nested objects. Each f-key of
 * params has its own small class of string fields, read through getters; f11 reuses the F2Bean
 * shape. Nothing is converted here. A reader must turn each string into a number itself and cope
 * with a key, or a whole block, missing from the JSON.
 */
package com.quateno.bean.ad;

/**
 * The app's ad settings from the ad config server (adsdkCfg), cached as JSON in
 * AD_FILE_NAME/AD_FILE_CONTENT. Every value is a number in a string: ratios and counts of
 * interstitial and full-screen video ads per place, and the ad spacing of the lists.
 */
public class BN_AdConfig {
    /**
     * Null when the JSON has no params object, and each block below is null when its key is
     * absent, so every step of a getter chain needs a null check.
     */
    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        // f2: home interstitial / full-screen video; f11: hot start, with the keys of f2
        private F2Bean f2;
        private F3Bean f3;
        private F4Bean f4;
        private F5Bean f5;
        private F7Bean f7;
        private F8Bean f8;
        private F9Bean f9;
        private F10Bean f10;
        /**
         * Declared as F2Bean, so the hot-start block must use the same keys as f2: plaque_1,
         * full_screen_1, plaque_show_1 and full_screen_show_1.
         */
        private F2Bean f11;

        public F2Bean getF2() {
            return f2;
        }

        public F3Bean getF3() {
            return f3;
        }

        public F4Bean getF4() {
            return f4;
        }

        public F5Bean getF5() {
            return f5;
        }

        public F7Bean getF7() {
            return f7;
        }

        public F8Bean getF8() {
            return f8;
        }

        public F9Bean getF9() {
            return f9;
        }

        public F10Bean getF10() {
            return f10;
        }

        public F2Bean getF11() {
            return f11;
        }

        /**
         * All four values stay strings; Integer.parseInt throws on a null or empty value, so any
         * parse needs a fallback.
         */
        public static class F2Bean {
            private String plaque_1;
            private String full_screen_1;
            private String plaque_show_1;
            private String full_screen_show_1;

            public String getPlaque_1() {
                return plaque_1;
            }

            public String getFull_screen_1() {
                return full_screen_1;
            }

            public String getPlaque_show_1() {
                return plaque_show_1;
            }

            public String getFull_screen_show_1() {
                return full_screen_show_1;
            }
        }

        /**
         * F3Bean, F4Bean and F5Bean each carry one value: y_1, y_2 and y_3.
         */
        public static class F3Bean {
            private String y_1;

            public String getY_1() {
                return y_1;
            }
        }

        public static class F4Bean {
            private String y_2;

            public String getY_2() {
                return y_2;
            }
        }

        public static class F5Bean {
            private String y_3;

            public String getY_3() {
                return y_3;
            }
        }

        /**
         * Unlike the plaque blocks, f7 holds n_2, drawl_2, native_2 and native_show_2.
         */
        public static class F7Bean {
            private String n_2;
            private String drawl_2;
            private String native_2;
            private String native_show_2;

            public String getN_2() {
                return n_2;
            }

            public String getDrawl_2() {
                return drawl_2;
            }

            public String getNative_2() {
                return native_2;
            }

            public String getNative_show_2() {
                return native_show_2;
            }
        }

        /**
         * F8Bean, F9Bean and F10Bean repeat the F2Bean layout with the suffixes 2, 3 and 4, so
         * reading code for one block differs from another only in that suffix.
         */
        public static class F8Bean {
            private String plaque_2;
            private String full_screen_2;
            private String plaque_show_2;
            private String full_screen_show_2;

            public String getPlaque_2() {
                return plaque_2;
            }

            public String getFull_screen_2() {
                return full_screen_2;
            }

            public String getPlaque_show_2() {
                return plaque_show_2;
            }

            public String getFull_screen_show_2() {
                return full_screen_show_2;
            }
        }

        public static class F9Bean {
            private String plaque_3;
            private String full_screen_3;
            private String plaque_show_3;
            private String full_screen_show_3;

            public String getPlaque_3() {
                return plaque_3;
            }

            public String getFull_screen_3() {
                return full_screen_3;
            }

            public String getPlaque_show_3() {
                return plaque_show_3;
            }

            public String getFull_screen_show_3() {
                return full_screen_show_3;
            }
        }

        public static class F10Bean {
            private String plaque_4;
            private String full_screen_4;
            private String plaque_show_4;
            private String full_screen_show_4;

            public String getPlaque_4() {
                return plaque_4;
            }

            public String getFull_screen_4() {
                return full_screen_4;
            }

            public String getPlaque_show_4() {
                return plaque_show_4;
            }

            public String getFull_screen_show_4() {
                return full_screen_show_4;
            }
        }
    }
}
