// Stand-in for the easemob chat SDK: base of the message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
