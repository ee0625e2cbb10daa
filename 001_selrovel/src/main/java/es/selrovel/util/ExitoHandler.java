package es.selrovel.util;

/**
 * ExitoHandler runs callbacks depending on a success condition.
 * 
 */
public class  ExitoHandler {

    private final boolean exito;
    
    /**
     * The flag is fixed at creation, so in a chain exactly one of ifExito or ifFracaso runs its
     * callback.
     */
    public static ExitoHandler terminado(boolean exito) {
        return new ExitoHandler(exito);
    }

    private ExitoHandler(boolean exito) {
        this.exito = exito;
    }

    /**
     * This method will be executed if it trigger <b>with success condition</b>.
     * 
     * @param func The function to run.
     */
    public ExitoHandler ifExito(Runnable func) {
        // Returns this so ifFracaso can be chained right after, whatever the outcome.
        if (exito) func.run();
        return this;
    }
    
    /**
     * This method will be executed if it trigger <b>with fail condition</b>.
     * 
     * @param func The function to run.
     */
    public ExitoHandler ifFracaso(Runnable func) {
        if (!exito) func.run();
        return this;
    }
}
