/*
 * A DomainMessage subclass that declares no members of its own.
 */
package cn.gardario.proguard;

public class HelpRequest extends DomainMessage {
}
