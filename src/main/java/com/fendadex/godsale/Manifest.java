/*
 * Holds custom permission names as string constants, so other code can reference them without
 * retyping the full dotted strings.
 */
package com.fendadex.godsale;

public final class Manifest {

   /**
    * Each value is the package name, then "permission", then the constant's own name.
    */
   public static final class permission {
      public static final String PROCESS_PUSH_MSG = "com.fendadex.godsale.permission.PROCESS_PUSH_MSG";
      public static final String PUSH_PROVIDER = "com.fendadex.godsale.permission.PUSH_PROVIDER";
      public static final String MIPUSH_RECEIVE = "com.fendadex.godsale.permission.MIPUSH_RECEIVE";
      public static final String JPUSH_MESSAGE = "com.fendadex.godsale.permission.JPUSH_MESSAGE";
      public static final String PUSH_WRITE_PROVIDER = "com.fendadex.godsale.permission.PUSH_WRITE_PROVIDER";
   }
}
