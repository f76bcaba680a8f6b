package com.zenteto;

/** Um local salvo do Safari: mundo (id da dimensão), posição e rotação. */
public record SafariPlace(String world, double x, double y, double z, float yaw, float pitch) {

    /** Definido quando o nome do mundo não está em branco. */
    public boolean isSet() {
        return world != null && !world.isBlank();
    }
}
