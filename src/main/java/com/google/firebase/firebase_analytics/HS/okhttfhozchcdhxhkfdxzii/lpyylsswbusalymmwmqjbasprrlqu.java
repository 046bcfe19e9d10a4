/*
 * Holds seven fixed int values in a final class that has no other state or behavior.
 */
package com.google.firebase.firebase_analytics.HS.okhttfhozchcdhxhkfdxzii;

public final class lpyylsswbusalymmwmqjbasprrlqu {
  /**
   * These compile-time constants are copied into every class that reads them, so changing a value
   * only takes effect once those classes are rebuilt.
   */
  public static final int FPOOTIFPKU = -1151389374;
  public static final int GJCAHJVHME = 1009124901;
  public static final int HDFUCQNTVQ = -1191793007;
  public static final int VAORHIRNIU = -120374036;
  public static final int VTKMQVWOLJ = 2133476854;
  public static final int WSMQKUQGWF = -791429454;
  public static final int ZOGIHEYJPZ = -64116799;

  /**
   * Instances carry no fields, so constructing one does nothing beyond Object setup.
   */
  public lpyylsswbusalymmwmqjbasprrlqu() {
    super();
  }
}
