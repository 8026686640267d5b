package com.xyz.ocelot

import com.xm.xmcommon.interfaces.IXMCustomParams

/**
 * Abstract so each app supplies its own IXMCustomParams implementation, which preInit passes into
 * the common config.
 */
abstract class OcelotCustomParams : IXMCustomParams
