package com.fennora.lw.islandrp.resources;

public final class R {

    private R() {}

    public static final class xml {
        private xml() {}
        public final static int file_paths = 2131623936;
        public final static int upgrade_file_paths = 2131623938;
    }
}
