package tv.ouya.console.api;

/**
 * Stand-in for the console maker's controller class, which no registry serves. MainOpenGL only
 * declares a field of this type, so it has no members.
 */
public class OuyaController {
}
