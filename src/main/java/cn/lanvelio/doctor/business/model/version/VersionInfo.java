/*
 * Describes an available app version: the full and incremental download addresses, the version
 * number, the minimum supported version, the version status and an optional upgrade notice. Most
 * fields are private behind getters and setters, while describe and upgrade are public.
 */
package cn.lanvelio.doctor.business.model.version;

public class VersionInfo {
	private String appFile; //	java.lang.String	全量文件下载地址
	private String increFile; //	java.lang.String	增量文件下载地址
	private String version; //	java.lang.String	版本号
	public String describe; //		描述
	private String versionStatus; //	java.lang.String	版本状态
	private String minVersion; //	java.lang.String	程序支持的最小版本
    public UpgradeNotice upgrade;
	
	public String getAppFile() {return appFile;}
	public void setAppFile(String appFile) {this.appFile = appFile;}
	public String getIncreFile() {return increFile;}
	public void setIncreFile(String increFile) {this.increFile = increFile;}
	public String getVersion() {return version;}
	public void setVersion(String version) {this.version = version;}
	public String getVersionStatus() {return versionStatus;}
	public void setVersionStatus(String versionStatus) {this.versionStatus = versionStatus;}
	public String getMinVersion() {return minVersion;}
	public void setMinVersion(String minVersion) {this.minVersion = minVersion;}

    /**
     * An inner, non-static class, so creating one with new needs an enclosing VersionInfo.
     */
    public class UpgradeNotice{
        /**
         * show is an int flag rather than a boolean.
         */
        public int show;//	跳过此版本，是否展示
        public String describe;//	说明
        public int required;//	1,继续使用； 0退出
    }

}
