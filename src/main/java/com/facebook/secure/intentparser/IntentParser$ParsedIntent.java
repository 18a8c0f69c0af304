/*
 * Holds a parsed intent as two public mutable fields: a raw URI list and JSON content.
 */
package com.facebook.secure.intentparser;

import java.util.List;

import org.json.JSONObject;

public final class IntentParser$ParsedIntent {

  public List mUris;
  public JSONObject mIntentContent;

}
