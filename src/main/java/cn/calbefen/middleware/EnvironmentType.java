package cn.calbefen.middleware;

/**
 * Passed straight to ClientUtil.setEnvironment by CalbefenPlatform.setEnvironment.
 */
public enum EnvironmentType {
    TEST,
    PROD,
    AWS;
}
