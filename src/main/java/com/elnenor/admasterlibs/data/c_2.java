package com.elnenor.admasterlibs.data;

public class c_2 {
}
