package com.tencent.mm.plugin.appbrand.jsapi;

/**
 * Marks a value that can be handed to the runtime's API layer; it has no members.
 */
public interface b
{
}
