/*
 * Empty marker interface implemented by the session reply classes, so they can be passed around as
 * one type.
 */
package com.dramelia.map.reply;

public interface MapSessionReply {
}
