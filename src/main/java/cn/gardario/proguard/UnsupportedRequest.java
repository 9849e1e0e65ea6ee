/*
 * A DomainMessage subclass that declares no members of its own.
 */
package cn.gardario.proguard;

public class UnsupportedRequest extends DomainMessage {
}
