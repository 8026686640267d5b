package app.sdk.ocelot.adapter;

import com.xyz.ocelot.OcelotCustomParams;

/** This app's custom parameters for the analytics SDK: it adds none. */
public class OcelotAdapter extends OcelotCustomParams {
}
