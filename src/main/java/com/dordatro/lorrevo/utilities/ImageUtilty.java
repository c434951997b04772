/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.dordatro.lorrevo.utilities;

public class ImageUtilty {

}
