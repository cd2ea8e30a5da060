// Stand-in for the Audience Network SDK: answers an error.
package com.facebook.ads;

public interface Ad {
}
