// Stand-in for the ACCS network layer (awcn): heartbeat of a session (none here).
package anet.channel.heartbeat;

public interface IHeartbeat {
}
