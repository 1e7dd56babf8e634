/*
 * Result of the latest-version query, pairing package version details with the upgrade flow; each
 * field is null until filled.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AppLatestVersionResult implements IMTOPDataObject {

    public PackageVersionDTO packageVersionDTO;
    public AppUpgradeFlowDTO appUpgradeFlowDTO;

}
