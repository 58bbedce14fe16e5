/*
 * Callback pair: sendMessage queues an HttpMessage, and handle receives it later.
 */
package arz.comone.base;

public interface HttpListener{

      void handle(HttpMessage message);

      void sendMessage(HttpMessage message);
}
