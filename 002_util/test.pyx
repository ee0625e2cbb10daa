#test {
  efectos: [fuego, hielo, rayo]
  hola: [animal: perro, color: rojo]
}
