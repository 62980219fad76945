/*
 * Carries a module-list response: a code and message string plus a list of Module entries, each
 * holding seven string settings. Every accessor is a plain get or set with no validation or
 * conversion, so values come back exactly as stored, nulls included.
 */
package com.ixronor.bean;

import java.util.ArrayList;

public class ModuleBeans {

    private String code;
    private String msg;
    /**
     * getData returns this same list, so callers share it and can modify it; it is null until set.
     */
    private ArrayList<Module> data;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<Module> getData() {
        return this.data;
    }

    public void setData(ArrayList<Module> data) {
        this.data = data;
    }

    /**
     * An inner class bound to an enclosing ModuleBeans instance; all seven fields, including
     * mode_on and mode_off, are stored as strings with no parsing here.
     */
    public class Module {

        /**
         * Field names keep the underscore form, and the accessors mirror them as getMode_on,
         * setMode_on and so on.
         */
        private String mode_on;
        private String mode_off;
        private String mode_theme;
        private String mode_extra;
        private String mode_name;
        private String mode_title;
        private String mode_bg;

        public String getMode_on() {
            return mode_on;
        }

        public void setMode_on(String mode_on) {
            this.mode_on = mode_on;
        }

        public String getMode_off() {
            return mode_off;
        }

        public void setMode_off(String mode_off) {
            this.mode_off = mode_off;
        }

        public String getMode_theme() {
            return mode_theme;
        }

        public void setMode_theme(String mode_theme) {
            this.mode_theme = mode_theme;
        }

        public String getMode_extra() {
            return mode_extra;
        }

        public void setMode_extra(String mode_extra) {
            this.mode_extra = mode_extra;
        }

        public String getMode_name() {
            return mode_name;
        }

        public void setMode_name(String mode_name) {
            this.mode_name = mode_name;
        }

        public String getMode_title() {
            return mode_title;
        }

        public void setMode_title(String mode_title) {
            this.mode_title = mode_title;
        }

        public String getMode_bg() {
            return mode_bg;
        }

        public void setMode_bg(String mode_bg) {
            this.mode_bg = mode_bg;
        }
    }
}
