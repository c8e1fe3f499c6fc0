// Stand-in for the UMeng share SDK (not served): SharePopWindow only declares a field of this type.
package com.umeng.socialize.media;

public class UMVideo {
}
