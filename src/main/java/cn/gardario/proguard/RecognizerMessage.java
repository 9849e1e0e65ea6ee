/*
 * A DomainMessage subclass with no fields or methods of its own.
 */
package cn.gardario.proguard;

public class RecognizerMessage extends DomainMessage {
}
