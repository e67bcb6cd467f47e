package org.fenvedor.upgrade;

/**
 * Gets the outcome of UpgradeManager.checkVersion, one of its RESULT_ codes.
 */
public interface IUpgradeListener {
	void onUpgradeResult(int code);
}
