// Stand-in for the ACCS network layer (awcn): authentication step of a session (none here).
package anet.channel;

public interface IAuth {
}
