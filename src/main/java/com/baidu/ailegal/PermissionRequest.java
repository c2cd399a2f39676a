/*
 * Describes a permission request that is built step by step. Builder fills one PermissionRequest,
 * each setter returns the builder for chaining, and build() hands back that same object.
 */
package com.baidu.ailegal;

/**
 * Which permissions to ask for, with the texts shown before asking and after a refusal.
 */
public class PermissionRequest {

    /**
     * All five fields start null and are set only through Builder.
     */
    private String[] permissions;
    private String permissionTitle;
    private String permissionMessage;
    private String guideOpenPermissionTitle;
    private String guideOpenPermissionMessage;

    public String[] getPermissions() {
        return permissions;
    }

    public String getGuideOpenPermissionTitle() {
        return guideOpenPermissionTitle;
    }

    public String getGuideOpenPermissionMessage() {
        return guideOpenPermissionMessage;
    }

    public static class Builder {

        /**
         * Every setter writes into this one object. Calling build() twice returns the same
         * instance, and setters called after build() still change the request already handed out.
         */
        private final PermissionRequest request = new PermissionRequest();

        public Builder setPermissions(String... permissions) {
            // When the caller passes an array, that array itself is kept, so later changes to it
            // show here. A call with no arguments stores a zero-length array, not null.
            request.permissions = permissions;
            return this;
        }

        public Builder setPermissionTitle(String title) {
            request.permissionTitle = title;
            return this;
        }

        public Builder setPermissionMessage(String message) {
            request.permissionMessage = message;
            return this;
        }

        public Builder setGuideOpenPermissionTitle(String title) {
            request.guideOpenPermissionTitle = title;
            return this;
        }

        public Builder setGuideOpenPermissionMessage(String message) {
            request.guideOpenPermissionMessage = message;
            return this;
        }

        public PermissionRequest build() {
            return request;
        }
    }
}
