#!/usr/bin/env bash
# Stand-in for the voice server that UPDATE_URL names (the maker's download server, which can't be
# had here). It serves the word sound files (the same placeholders that sound.zip packs) over HTTP
# on this machine, handing the work to Python's http.server.
# Usage: bash stubs/voice-server/serve.sh [port] [folder]   (defaults: 8765, as in ivy.properties,
# and the files/ folder beside this script)
cd "${2:-$(dirname "$0")/files}" && exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1
