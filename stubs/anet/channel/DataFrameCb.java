// Stand-in for the ACCS network layer (awcn): receiver of a session's data frames (none here).
package anet.channel;

public interface DataFrameCb {
}
