// Stand-in for the MTOP client SDK: the gateway environment (online, pre-release, daily test).
package mtopsdk.mtop.domain;

/** Declaration order gives the ordinals that callers hand on to Orange. */
public enum EnvModeEnum {
    ONLINE,
    PREPARE,
    TEST
}
