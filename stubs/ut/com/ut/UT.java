// Stand-in for the com.ut.UT analytics SDK (temporary form; replaced by the stubs issue)
package com.ut; public class UT { public static void init(android.content.Context c){} public static void uninit(){} }
