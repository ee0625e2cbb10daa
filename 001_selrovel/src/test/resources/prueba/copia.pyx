#copia {
  origen: prueba
}
